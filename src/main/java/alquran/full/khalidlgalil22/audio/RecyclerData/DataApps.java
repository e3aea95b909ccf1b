package alquran.full.khalidlgalil22.audio.RecyclerData;

/**
 * Declared by mlist as a list type; nothing calls a member of it.
 */
public class DataApps {
}
