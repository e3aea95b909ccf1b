/*
 * Fills a list with one row per surah from parallel arrays read from Database once, in the
 * constructor. A row's position is the index into every array, and the row count is the length of
 * the Arabic names array. getView reuses recycled rows and rebinds every view on each call. The
 * getters hand the same arrays to the hosting activity, so a tapped position there points at the
 * same surah this adapter shows.
 */
package alquran.full.khalidlgalil22.audio;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class SurahListAdapter extends BaseAdapter {
    private final Context context;
    private final String qariName;
    private final String[] surahNamesEng;
    private final String[] surahNamesArb;
    private final String[] surahVerseCounts;
    private final String[] surahTypes;
    private final String[] surahTotalVerses;
    int[] surahTitleImages,meccaMedinaIcons;
    private File downloadDirectory;

    /**
     * Keeps references to the shared Database arrays and reads nothing else later, so any change
     * to those arrays shows up on the next getView.
     */
    public SurahListAdapter(Context context) {
        this.context = context;
        qariName = Database.QARI_NAMES_ARB;
        surahNamesEng = Database.surahNamesEng;
        surahTitleImages = Database.surahTitleImages;
        meccaMedinaIcons = Database.mecca_medina;
        surahNamesArb =   Database.surahNamesArb;
        surahVerseCounts =  Database.surahVerseCounts;
        surahTypes =  Database.surahTypes;
        // The same verse counts that next and previous read from Database.
        surahTotalVerses = Database.surahVerseCounts;
        downloadDirectory = FileManager.getDownloadFolder();
    }

    @Override
    public int getCount() {
        // The other arrays that getView indexes need at least this many entries, or binding a row
        // throws ArrayIndexOutOfBoundsException.
        return surahNamesArb.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer rather than a data object, so callers read the
        // arrays with that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When a recycled row is passed in, it still carries the previous row's content, which is
        // why every view below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.surah_list_item, parent, false);
        }
        TextView surahNameEng = convertView.findViewById(R.id.surah_name_eng);
        TextView surahVerses = convertView.findViewById(R.id.surah_versus);
        TextView surahNumber = convertView.findViewById(R.id.nero1);
        TextView qariNameView = convertView.findViewById(R.id.chikhname);
        ImageView meccaMedina = convertView.findViewById(R.id.mecca_medina);
        ImageView surahTitleImage = convertView.findViewById(R.id.imagesora);
        surahTitleImage.setImageResource(surahTitleImages[position]);
        // Tints the title image with the bg colour resource, drawn over the image's
        // non-transparent pixels.
        surahTitleImage.setColorFilter(context.getResources().getColor(R.color.bg), PorterDuff.Mode.SRC_ATOP);
        qariNameView.setText(qariName);
        meccaMedina.setImageResource(meccaMedinaIcons[position]);
        surahNameEng.setText(surahNamesEng[position]);
        // Puts a fixed Arabic label in front of the verse count for this position.
        surahVerses.setText("عدد آياتها : " + surahTotalVerses[position]);
        // The displayed number is one-based, so position 0 shows "1".
        surahNumber.setText(String.valueOf(position + 1));
        return convertView;
    }

    /**
     * Each getter returns the same array object its field holds, which is the one taken from
     * Database.
     */
    public String[] getSurahNameEng() {
        return surahNamesEng;
    }

    public String[] getSurahNamesArb() {
        return surahNamesArb;
    }

    public String[] getSurahVerseCounts() {
        return surahVerseCounts;
    }

    public String[] getSurahTypes() {
        return surahTypes;
    }

    public String[] getSurahTotalVerses() {
        return surahTotalVerses;
    }
}
