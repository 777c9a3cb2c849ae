// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.mth.tabusearch;

public interface TabuList<S> {

	boolean isTabu(S s);

	void put(S s);

	void remove(S s);

	S[] list();
}
