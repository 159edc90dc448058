package ace;

/** The page that handles the clicks on the junk list's rows (marks it for the list's adapter). */
public interface ItemActionListener {
}
