// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). Why a view
// over the ad may cover it; the project names no purpose.
package com.iab.omid.library.mmadbridge.adsession;

public enum FriendlyObstructionPurpose {
}
