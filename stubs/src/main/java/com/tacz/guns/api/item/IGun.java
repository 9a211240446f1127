// Stand-in for TACZ: the marker of gun items.
package com.tacz.guns.api.item;

public interface IGun {
}
