package alquran.full.khalidlgalil22.audio.Adapters;

/**
 * Declared by mlist as a field; nothing calls a member of it.
 */
public class AdapterApps {
}
