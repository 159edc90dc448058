/* Stand-in for the LevelPlay ad SDK (see com.ironsource.mediationsdk.IronSource): a shown ad's info. */
package com.unity3d.mediation;

public class LevelPlayAdInfo {
}
