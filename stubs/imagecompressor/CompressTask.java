package imagecompressor;

/**
 * Stands in for an unidentified image-compression library, under names
 * that say what each part does: one compression task, given its settings with setConfig.
 */
public class CompressTask {

    CompressConfig config;

    public void setConfig(CompressConfig config) {
        this.config = config;
    }
}
