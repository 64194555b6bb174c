package d.n.a.a;

/**
 * Stands in for an unidentified image-compression library (obfuscated d.n.a.a, names kept as the
 * caller uses them): one compression task, given its settings with d(config).
 */
public class f_2 {

    e_2 config;

    public void d(e_2 config) {
        this.config = config;
    }
}
