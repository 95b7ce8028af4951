/**
 * Exposes one query for the index currently selected by the implementer.
 */
public interface Sized {
    int getSelectedIndex();
}
