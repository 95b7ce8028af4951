public final class ImageData {

    private int width;
    private int height;
    private byte[] data;
    private String label = "";

    public ImageData() {
    }

    public ImageData(int aWidth, int aHeight, byte[] aData) {
        this.width = aWidth;
        this.height = aHeight;
        this.data = aData;
    }

    /** @return width of the image */
    public final int getWidth() {
        return this.width;
    }

    /** @return height of the image */
    public final int getHeight() {
        return this.height;
    }

    /** @return data as encoded array of bytes */
    public final byte[] getData() {
        return this.data;
    }

    /** Marks label of a current image
        @param aLabel current label, null is stored as empty */
    public final void setLabel(String aLabel) {
        if (aLabel == null) {
            aLabel = "";
        }
        this.label = aLabel;
    }

    /** @return image label */
    public final String getLabel() {
        return this.label;
    }
}
