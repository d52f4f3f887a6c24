package unnamed;

import java.util.Hashtable;

/** Named values of a licence request or answer. */
class LicenseParams extends Hashtable {
}
