// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.data.dataset;

import upo.jcu.jclass.Instantiable;

public interface Dataset extends Instantiable {
}
