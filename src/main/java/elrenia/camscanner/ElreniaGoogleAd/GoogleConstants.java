/*
 * Holds the load states that GoogleNativeAdLoader moves through for each request.
 */
package elrenia.camscanner.ElreniaGoogleAd;

public class GoogleConstants {

     // GOOGLE Constants

     public	static	enum	    LoadState {
          DEFAULT,
          LOADING,
          SUCCESS,
          FAILURE
     }


}
