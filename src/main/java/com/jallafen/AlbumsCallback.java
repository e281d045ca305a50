/*
 * Single-method callback that hands a list of Album objects to whoever implements it.
 */
package com.jallafen;

import java.util.ArrayList;

public interface AlbumsCallback {
	public void onAlbumsLoaded(ArrayList<Album> albums);
}
