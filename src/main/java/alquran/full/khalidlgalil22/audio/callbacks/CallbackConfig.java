/*
 * Holds the parsed configuration response: Gson fills these two lists from JSON arrays whose keys
 * match the field names.
 */
package alquran.full.khalidlgalil22.audio.callbacks;

import alquran.full.khalidlgalil22.audio.models.Ads;
import alquran.full.khalidlgalil22.audio.models.Settings;

import java.util.ArrayList;

public class CallbackConfig {

    public ArrayList<Ads> ads = new ArrayList<>();
    public ArrayList<Settings> settings = new ArrayList<>();

}
