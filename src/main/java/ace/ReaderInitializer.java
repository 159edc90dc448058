package ace;

import com.github.solvolix.help.config.ReadBookConfig;
import com.github.solvolix.help.config.ThemeConfig;
import com.vallenix.fileexplorer.App;

/** Set-up before the PDF reader shows: the colour theme the user chose for it. */
public class ReaderInitializer {
    public static void init() {
        ThemeConfig.INSTANCE.applyConfig(App.getAppContext(),
                ThemeConfig.INSTANCE.getPdfConfigList().get(ReadBookConfig.INSTANCE.getPdfStyleSelect()));
    }
}
