package ace;

/** One card of the home page; equal sections have the same type. */
public class HomeSection {
    public int type;

    public HomeSection(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HomeSection && ((HomeSection) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
