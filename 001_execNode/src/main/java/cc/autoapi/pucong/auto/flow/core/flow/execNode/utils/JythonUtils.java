/*
 * Bridges Java and Jython. It converts Python results to Java objects and Java strings to Python
 * objects, repairs mis-decoded strings, and runs Python scripts or functions. Each script run
 * creates a new PythonInterpreter, so no Python state is shared between calls.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.utils;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.python.core.PyDictionary;
import org.python.core.PyFloat;
import org.python.core.PyFunction;
import org.python.core.PyInteger;
import org.python.core.PyList;
import org.python.core.PyLong;
import org.python.core.PyNone;
import org.python.core.PyObject;
import org.python.core.PySet;
import org.python.core.PyString;
import org.python.util.PythonInterpreter;

public class JythonUtils {

    /**
     * Maps common Python types to Java by class: str, list, int, float, long, dict and set. For
     * example, a PyInteger 7 becomes Integer 7 and a PyDictionary becomes a Map. None and any
     * other Python type yield null.
     */
    public static Object toObjectFromPyObject(PyObject pyObject){
        if (pyObject==null){
            return null;
        }

        if (pyObject instanceof PyString) {
            //字符串
            return (String)(pyObject).__tojava__(String.class);
        }else if (pyObject instanceof PyList) {
            //List
            return (List<?>)(pyObject).__tojava__(List.class);
        }else if (pyObject instanceof PyInteger) {
            //Integer
            return (Integer)(pyObject).__tojava__(Integer.class);
        }else if (pyObject instanceof PyFloat) {
            //Float
            return (Float)(pyObject).__tojava__(Float.class);
        }else if (pyObject instanceof PyLong) {
            //Long
            return (Long)(pyObject).__tojava__(Long.class);
        }else if (pyObject instanceof PyDictionary) {
            return (Map<?, ?>)(pyObject).__tojava__(Map.class);
        }else if (pyObject instanceof PySet) {
            return (Set<?>)(pyObject).__tojava__(Set.class);
        }else if (pyObject instanceof PyNone) {
            return null;
        } else {
            return null;
        }
    }


    /**
     * A NUMBER value must be an integer string. Text such as "1.5" makes Integer.parseInt throw a
     * NumberFormatException to the caller. Every other type is wrapped as a PyString.
     */
    public static PyObject toPyObject(DataTypeEnum dateType, String value) {


        if (dateType == DataTypeEnum.NUMBER) {
            return new PyInteger(Integer.parseInt(value));
        }else if (dateType == DataTypeEnum.STRING) {
            return new PyString(value);
        }else{
            return new PyString(value);
        }
    }




    /**
     * 将从org.python.util.PythonInterpreter里面获取的PyString类型转换为java类型的字符串
     *
     * @param str 要转换的字符串
     * @return java的字符串
     * @throws UnsupportedEncodingException Unsupported Encoding Exception
     */
    public static String encoding(String str) throws UnsupportedEncodingException {
        // Takes each char's ISO-8859-1 byte and decodes the resulting byte sequence as UTF-8. This
        // recovers text whose UTF-8 bytes had earlier been read one byte per char.
        return new String(str.getBytes("iso8859-1"), "utf-8");
    }


    /**
     * 执行python文件中的指定函数
     *
     * @param filename python文件路径
     * @param funName 函数名
     * @param args 参数，只支持int、float、long、String、char及其List
     * @return 函数返回值
     * @throws Exception 参数类型不支持时抛出
     */
    public static PyObject execPyFunction(String filename, String funName, Object ... args) throws Exception {
        // 参数有几个
        int len = args.length;
        // The script is executed in a new interpreter, and the named function is then looked up in
        // that interpreter's namespace, so the function must be defined at the top level of the
        // file.
        PythonInterpreter inter = new PythonInterpreter();
        //该代码在JAVA代码中运行同时执行python脚本， file为现有文件，可以是绝对路径，也可以是相对路径
        inter.execfile(filename);
        //获取Python函数
        PyFunction function = inter.get(funName, PyFunction.class);

        PyObject po;					//返回值
        //根据参数类型调用python函数
        if (len == 0) {
            po = function.__call__();
        } else {
            //参数列表
            PyObject[] objs = new PyObject[len];
            // Converts each argument by its runtime type; a Character becomes a one-character
            // PyString. Types outside the supported set, such as Double or Boolean, throw. List
            // elements must be Integer, Float, Long or String, because nested lists and Characters
            // are rejected.
            for (int i = 0; i < objs.length; i++) {
                if (args[i] instanceof Integer) {
                    objs[i] = new PyInteger(((Integer) args[i]));
                } else if (args[i] instanceof Float) {
                    objs[i] = new PyFloat(((Float) args[i]));
                } else if (args[i] instanceof Long) {
                    objs[i] = new PyLong(((Long) args[i]));
                } else if (args[i] instanceof String) {
                    objs[i] = new PyString(((String) args[i]));
                } else if (args[i] instanceof Character) {
                    objs[i] = new PyString(((Character) args[i]).charValue());
                } else if (args[i] instanceof List<?>) {
                    PyList pyList = new PyList();
                    for (Object object:((List<?>)(args[i]))) {
                        if (object instanceof Integer) {
                            pyList.append( new PyInteger(((Integer) object)) );
                        } else if (object instanceof Float) {
                            pyList.append( new PyFloat(((Float) object)) );
                        } else if (object instanceof Long) {
                            pyList.append( new PyLong(((Long) object)) );
                        } else if (object instanceof String) {
                            pyList.append( new PyString(((String) object)) );
                        } else {
                            throw new Exception("java中List中的子元素只能是int,float,long,String中的!");
                        }
                    }
                    objs[i] = pyList;
                } else {
                    throw new Exception("参数类型只能是int,float,long,String,List其中的!");
                }
            }
            // The converted arguments are passed positionally in their original order.
            po = function.__call__(objs);
        }
        return po;
    }

    /**
     * Runs a script only for its side effects; the interpreter is discarded afterwards, so nothing
     * defined in the script is kept.
     */
    public static void execPyFile(String filename) {
        PythonInterpreter inter = new PythonInterpreter();
        //该代码在JAVA代码中运行同时执行python脚本， file为现有文件，可以是绝对路径，也可以是相对路径
        inter.execfile(filename);
    }



}
