package ace;

import java.util.Locale;

/** Whether the privacy pages that some regions require (personal data collected, sharing with third parties) are shown. */
public class FeatureGate {
    public static boolean isEnabled() {
        return "KR".equals(Locale.getDefault().getCountry());
    }
}
