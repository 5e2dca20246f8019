// Stand-in for the callback interface of the Play licensing library, which no registry serves here.
// Only the interface is used by the app; no checker is part of this stand-in, so nothing ever grants a licence.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
