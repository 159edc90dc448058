package ace;

/** Takes its settings from a config folder. */
public interface ConfigAware {
    void initConfig(String configPath);
}
