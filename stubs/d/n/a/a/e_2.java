package d.n.a.a;

/**
 * Stands in for an unidentified image-compression library (obfuscated d.n.a.a, names kept as the
 * caller uses them): the settings of one compression, g(source path) and f(target path).
 */
public class e_2 {

    String source;
    String target;

    public void g(String sourcePath) {
        source = sourcePath;
    }

    public void f(String targetPath) {
        target = targetPath;
    }
}
