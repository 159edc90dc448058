package ace;

/** Options of a details view; none are set in this slice, and null shows every row. */
public class PropertySetting {
}
