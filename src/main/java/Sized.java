public interface Sized {
    int getSize();
}
