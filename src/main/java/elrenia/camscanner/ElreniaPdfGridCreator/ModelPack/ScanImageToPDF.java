package elrenia.camscanner.ElreniaPdfGridCreator.ModelPack;

import java.util.ArrayList;

/**
 * Settings of one PDF to write: the page images in order, the page size and colour, how images are
 * scaled, the output name and, when protected, the user and owner passwords.
 */
public class ScanImageToPDF {

    private boolean passwordProtected;
    private ArrayList<String> imagesUri;
    private String password;
    private String masterPwd;
    /**
     * An iText PageSize name such as "A4".
     */
    private String pageSize;
    /**
     * "maintain_aspect_ratio" fits each image inside the page; any other value stretches it.
     */
    private String imageScaleType;
    private int pageColor;
    /**
     * The file name without the ".pdf" extension.
     */
    private String outFileName;

    public ScanImageToPDF(boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public ArrayList<String> getImagesUri() {
        return imagesUri;
    }

    public void setImagesUri(ArrayList<String> imagesUri) {
        this.imagesUri = imagesUri;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMasterPwd() {
        return masterPwd;
    }

    public void setMasterPwd(String masterPwd) {
        this.masterPwd = masterPwd;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getImageScaleType() {
        return imageScaleType;
    }

    public void setImageScaleType(String imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public int getPageColor() {
        return pageColor;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public String getOutFileName() {
        return outFileName;
    }

    public void setOutFileName(String outFileName) {
        this.outFileName = outFileName;
    }
}
