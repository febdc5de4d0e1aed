/*
 * Checks and removes PDF passwords with iText. Files are opened with a fixed byte string as the
 * password. The user password is then recovered from the reader and compared byte for byte with
 * the one the user typed.
 */
package elrenia.camscanner.ElreniaUtils;

import android.content.Context;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import elrenia.camscanner.R;

public class PDFUtils {


    public static boolean isPDFEncrypted(String PDF_FILE_LOCATION) {
        PdfReader pdfReader = null;
        try {
            //reading the pdf file
            pdfReader = new PdfReader(PDF_FILE_LOCATION);
            return pdfReader.isEncrypted();
        } catch (IOException e) {
            // A file that cannot be read is reported as encrypted, so callers treat it the same
            // way as a locked one.
            return true;
        } finally {
            if (pdfReader != null)
                pdfReader.close();
        }

    }


    public static String removeDefPasswordForImages(Context mContext, String PDF_FILE_LOCATION, String password) {

        PdfReader pdfReader = null;

        try {
            pdfReader = new PdfReader(PDF_FILE_LOCATION,
                    "PDF Converter".getBytes());

            // The decrypted copy's name comes from replacing the PDF extension string in the path
            // with another resource string. The result is then passed through RealPathUtil's
            // getUniquePath to get the destination.
            String decrypted_SrcFileLocation = PDF_FILE_LOCATION
                    .replace(mContext.getResources().getString(R.string.pdf_ext),
                            mContext.getString(R.string.decrypted_file));

            String decrypted_DestFileLocation = RealPathUtil.getInstance().getUniquePath
                    (decrypted_SrcFileLocation, mContext);

            byte[] oldPassword = pdfReader.computeUserPassword();
            boolean isValidPass = Arrays.equals(password.getBytes(), oldPassword);
            if (isValidPass) {
                // The stamper rewrites the document without setting any encryption, and closing it
                // writes out the file.
                try (FileOutputStream out = new FileOutputStream(decrypted_DestFileLocation)) {
                    PdfStamper stamper = new PdfStamper(pdfReader, out);
                    stamper.close();
                }
                return decrypted_DestFileLocation;

            } else {
                // Three outcomes share the return type: the new file path, this literal on a wrong
                // password, or an exception's message from the catch below.
                return "error";
            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            return e.getMessage();

        } finally {
            if (pdfReader != null)
                pdfReader.close();
        }
    }


    public static boolean CheckPassIsValidOrNot(String PDF_FILE_LOCATION, String password) {
        PdfReader pdfReader = null;
        try {
            pdfReader = new PdfReader(PDF_FILE_LOCATION,
                    "PDF Converter".getBytes());
            byte[] oldPassword = pdfReader.computeUserPassword();
            return Arrays.equals(password.getBytes(), oldPassword);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (pdfReader != null)
                pdfReader.close();
        }
    }
}
