/*
 * Holds one settings entry; the empty strings and zero remain whenever the JSON omits a key, since
 * Gson uses the no-argument constructor.
 */
package alquran.full.khalidlgalil22.audio.models;

import java.io.Serializable;

public class Settings implements Serializable{
    public String ad_time = "";
    public String quran_link = "";
    public int ad_time_rate = 0;
    public Settings() {
    }
}
