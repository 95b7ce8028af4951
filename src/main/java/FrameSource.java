/**
 * Supplies the number of frames an implementing object can provide.
 */
public interface FrameSource {
    public int getFrameCount();
}
