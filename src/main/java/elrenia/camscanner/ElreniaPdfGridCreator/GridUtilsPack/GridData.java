package elrenia.camscanner.ElreniaPdfGridCreator.GridUtilsPack;

import java.util.ArrayList;

/**
 * The page layouts, in the order of DVPdfGridCreationActivity.pdfTypeName. Each layout is a list of
 * cells {x, y, width, height}, all fractions of the page. "CxR" names give columns by rows; "8x1"
 * puts 8 pages on 1 sheet as 4 columns by 2 rows.
 */
public class GridData {

    public ArrayList<ArrayList<float[]>> data = new ArrayList<>();

    public GridData() {
        // Single: the whole page
        data.add(grid(1, 1));
        // ID Card: front above back, card shaped (85.6 x 54 mm on an A4 page), centred
        data.add(cells(new float[]{0.25f, 0.2f, 0.5f, 0.22f}, new float[]{0.25f, 0.55f, 0.5f, 0.22f}));
        // ID Card, larger
        data.add(cells(new float[]{0.15f, 0.12f, 0.7f, 0.31f}, new float[]{0.15f, 0.55f, 0.7f, 0.31f}));
        // Driver license: front and back side by side at the top
        data.add(cells(new float[]{0.03f, 0.05f, 0.45f, 0.2f}, new float[]{0.52f, 0.05f, 0.45f, 0.2f}));
        // Passport: one data page (125 x 88 mm) in the upper part
        data.add(cells(new float[]{0.2f, 0.1f, 0.6f, 0.3f}));
        data.add(grid(1, 2));
        data.add(grid(2, 1));
        data.add(grid(2, 2));
        data.add(grid(2, 3));
        data.add(grid(3, 2));
        data.add(grid(3, 3));
        data.add(grid(4, 2));
    }

    private static ArrayList<float[]> cells(float[]... rects) {
        ArrayList<float[]> list = new ArrayList<>();
        for (float[] rect : rects) {
            list.add(rect);
        }
        return list;
    }

    /**
     * Equal cells filling the page, row by row from the top left.
     */
    private static ArrayList<float[]> grid(int columns, int rows) {
        ArrayList<float[]> list = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                list.add(new float[]{(float) c / columns, (float) r / rows, 1f / columns, 1f / rows});
            }
        }
        return list;
    }
}
