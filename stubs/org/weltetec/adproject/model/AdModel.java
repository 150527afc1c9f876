// Stand-in for the ad library's ad entry. Callers only pass lists of it around (always empty here).
package org.weltetec.adproject.model;

public class AdModel {
}
