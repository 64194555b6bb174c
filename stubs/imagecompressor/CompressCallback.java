package imagecompressor;

/**
 * Stands in for an unidentified image-compression library, under names
 * that say what each part does: told onSuccess(task) when the target file is written, onFailure(task)
 * when it is not.
 */
public interface CompressCallback {
    void onSuccess(CompressTask task);

    void onFailure(CompressTask task);
}
