// Stand-in: base of the maker's generated release-information classes.
package com.lanbelor.releaseinfo;

public abstract class ReleaseInfo {
}
