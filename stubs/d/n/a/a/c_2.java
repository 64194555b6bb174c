package d.n.a.a;

/**
 * Stands in for an unidentified image-compression library (obfuscated d.n.a.a, names kept as the
 * caller uses them): told a(task) when the target file is written, b(task) when it is not.
 */
public interface c_2 {
    void a(f_2 task);

    void b(f_2 task);
}
