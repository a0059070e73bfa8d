/*
 * Compiles one Java source string in memory and loads the result. compile feeds the source to the
 * system compiler through a file manager that captures every generated class file in a map from
 * class name to bytes. MemoryClassLoader then defines classes from that map and defers to
 * DynamicLoader's own loader for everything else. Call compile first, then pass its map to a new
 * MemoryClassLoader.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.javaLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * 在内存中编译java源码并加载
 * 编译时的类路径是运行程序的类路径（java.class.path）
 */
public class DynamicLoader {

    /**
     * 编译源码
     *
     * @param fileName 文件名，如 a.b.Demo.java
     * @param source   源码
     * @return 类名 -> 字节码
     */
    public static Map<String, byte[]> compile(String fileName, String source) {
        // Needs a JDK: on a runtime without the compiler this is null.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        Map<String, byte[]> classBytes = new ConcurrentHashMap<>(4);
        JavaFileManager fileManager = new ForwardingJavaFileManager<JavaFileManager>(compiler.getStandardFileManager(null, null, null)) {
            @Override
            public JavaFileObject getJavaFileForOutput(Location location, String className, JavaFileObject.Kind kind, FileObject sibling) {
                return new SimpleJavaFileObject(URI.create("memory:///" + className.replace('.', '/') + kind.extension), kind) {
                    @Override
                    public OutputStream openOutputStream() {
                        return new ByteArrayOutputStream() {
                            @Override
                            public void close() {
                                // Bytes are stored when the compiler closes the stream, giving one
                                // entry per generated class, for example a.b.Demo and
                                // a.b.Demo$Inner.
                                classBytes.put(className, toByteArray());
                            }
                        };
                    }
                };
            }
        };
        // Strips the .java suffix and turns dots into slashes, so a.b.Demo.java becomes a/b/Demo.
        // fileName must end in .java, and the path must match any public class name, since javac
        // checks a public class against its file name.
        String path = fileName.substring(0, fileName.length() - JavaFileObject.Kind.SOURCE.extension.length()).replace('.', '/');
        JavaFileObject sourceFile = new SimpleJavaFileObject(URI.create("string:///" + path + JavaFileObject.Kind.SOURCE.extension), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return source;
            }
        };
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        // -proc:none turns off annotation processing; the host's class path lets the script use
        // the application's classes.
        List<String> options = List.of("-proc:none", "-classpath", System.getProperty("java.class.path"));
        Boolean success;
        // try-with-resources closes the file manager after the compile; an IOException on close
        // becomes an IllegalStateException.
        try (fileManager) {
            success = compiler.getTask(null, fileManager, diagnostics, options, null, List.of(sourceFile)).call();
        } catch (IOException e) {
            throw new IllegalStateException("java脚本编译失败：" + e.getMessage(), e);
        }
        if (!success) {
            // The message includes the compiler diagnostics, such as errors with their positions.
            throw new IllegalStateException("java脚本编译失败：" + diagnostics.getDiagnostics());
        }
        return classBytes;
    }

    /**
     * 从内存字节码加载类
     */
    public static class MemoryClassLoader extends ClassLoader {
        private final Map<String, byte[]> classBytes;

        public MemoryClassLoader(Map<String, byte[]> classBytes) {
            // Parent delegation asks DynamicLoader's loader first, so a class also found there
            // wins over the compiled bytes.
            super(DynamicLoader.class.getClassLoader());
            this.classBytes = classBytes;
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            // Names absent from the map fall through to ClassLoader.findClass, which throws
            // ClassNotFoundException.
            byte[] bytes = classBytes.get(name);
            if (bytes == null) {
                return super.findClass(name);
            }
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
