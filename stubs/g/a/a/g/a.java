// Stand-in for the request library's observer: value, completion or error.
package g.a.a.g;

public interface a<T> {

    void b();

    void f(T t);

    void onError(Throwable e);
}
