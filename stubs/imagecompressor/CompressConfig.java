package imagecompressor;

/**
 * Stands in for an unidentified image-compression library, under names
 * that say what each part does: the settings of one compression, its source and target paths.
 */
public class CompressConfig {

    String source;
    String target;

    public void setSourcePath(String sourcePath) {
        source = sourcePath;
    }

    public void setTargetPath(String targetPath) {
        target = targetPath;
    }
}
