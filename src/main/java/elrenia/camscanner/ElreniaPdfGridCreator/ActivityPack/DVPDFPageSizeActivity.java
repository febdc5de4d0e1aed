/*
 * Shows a list of PDF page sizes and saves the tapped one into Preference. The frameSize extra
 * picks the list: 0 uses the nine single-page sizes, any other value the five grid sizes. The
 * inner PdfPageAdapter reads the same frameSize and arrays; binding marks the row whose index
 * matches the stored selection, and a tap writes the size value, name and index, redraws all rows
 * and sets result code 105. The screen stays open after a tap; the back row or back key finishes
 * it, returning that result.
 */
package elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaUtils.Preference;

public class DVPDFPageSizeActivity extends AppCompatActivity
{
    RecyclerView pdfPageRecycler;
    PdfPageAdapter pageAdapter;
    int frameSize;
    LinearLayout backLayout;
    Preference preference;

    /**
     * Parallel arrays: index i of the labels, names and values describes one size, so their
     * lengths and order must stay in step.
     */
    String[] singlePageSizeLabels = {"Legal","A4","A3","A5","Letter","B4","B5","Executive","Auto Fit"};
    String[] singlePageSizeNames = {"Legal","A4","A3","A5","Letter","B4","B5","Executive","Auto Fit"};
    /**
     * Each value is width X height in PDF points, e.g. A4 is 595X842, which is 210 x 297 mm at 72
     * points per inch.
     */
    String[] singlePageValues = {"612X1008","595X842","842X1190","420X595","612X792","709X1001","499X709","522X756","522X750"};

    String[] gridPageSizeLabels = {"A5","A4","A3","B5","B4"};
    String[] gridPageValues = {"420X595","595X842","842X1190","499X709","709X1001"};
    String[] gridPageSizeNames = {"A5","A4","A3","B5","B4"};
    int selectedPosition = 1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_page_size_activity);

        pdfPageRecycler = findViewById(R.id.rcvPdfPage);
        backLayout = findViewById(R.id.loutBack);


        // The default 2 falls into the grid branch, since only 0 selects the single-page list.
        frameSize = getIntent().getIntExtra("frameSize",2);
        preference = new Preference(this);
        pageAdapter = new PdfPageAdapter(this);

        pdfPageRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        pdfPageRecycler.setLayoutManager(layoutManager);

        pdfPageRecycler.setAdapter(pageAdapter);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.MyViewHolder>
    {
        private ArrayList<String> asset_path;
        private Activity activity;
        public PdfPageAdapter(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
        {

            if (frameSize == 0)
            {
                holder.txtPageList.setText(singlePageSizeLabels[position]);
            }
            else
            {
                holder.txtPageList.setText(gridPageSizeLabels[position]);
            }

            if (frameSize == 0)
            {
                // Selection is stored as the decimal index string, so position 1 matches a stored
                // "1"; any other stored value marks no row.
                if ((position + "").equals(preference.getString("PageSizeSinglePre")))
                {
                    holder.selectionImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    // GONE is set explicitly because a recycled holder may still show the check
                    // from an earlier row.
                    holder.selectionImage.setVisibility(View.GONE);
                }
            }
            else
            {
                if ((position + "").equals(preference.getString("PageSizeGridPre")))
                {
                    holder.selectionImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.selectionImage.setVisibility(View.GONE);
                }
            }
            holder.loutPdfPageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent();

                    if (frameSize == 0)
                    {
                        // Single-page and grid modes use separate keys, so each keeps its own
                        // choice.
                        preference.setString("getPageValueSingle",singlePageValues[position]);
                        preference.setString("getPageSizeSingle",singlePageSizeNames[position]);
                        preference.setString("PageSizeSinglePre",position + "");
                    }
                    else
                    {
                        preference.setString("PageSizeGridPre",position + "");
                        preference.setString("getPageValueGrid",gridPageValues[position]);
                        preference.setString("getPageSizeGrid",gridPageSizeNames[position]);
                    }

                    selectedPosition = position;
                    // A full rebind moves the check mark to the tapped row and rebinds every click
                    // listener with a current position.
                    notifyDataSetChanged();
                    // The intent carries no extras; the caller learns the choice only from the 105
                    // result code and the Preference keys.
                    setResult(105, i);


                }
            });


        }

        @Override
        public int getItemCount()
        {
            // Count follows frameSize so binding never indexes past the chosen arrays: 9 rows for
            // 0, 5 otherwise.
            if (frameSize == 0)
            {
                return singlePageSizeLabels.length;
            }
            return gridPageSizeLabels.length;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.pdf_page_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {

            private TextView txtPageList;
            private RelativeLayout loutPdfPageView;
            ImageView selectionImage;
            public MyViewHolder(View view)
            {
                super(view);
                txtPageList =  view.findViewById(R.id.txtPageList);
                loutPdfPageView = view.findViewById(R.id.loutPdfPageView);
                selectionImage = view.findViewById(R.id.imgPageSelection);
            }
        }


    }
}
