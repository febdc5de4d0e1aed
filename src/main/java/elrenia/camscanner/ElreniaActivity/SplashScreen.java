/*
 * Starts the home activity and finishes at once, so Back from the home screen does not come back
 * here.
 */
package elrenia.camscanner.ElreniaActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;

/**
 * Launcher: opens the home screen and finishes.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, DVHomeActivity.class));
        finish();
    }
}
