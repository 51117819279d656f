package com.sysavio.echarger.entity.system;

/**
 * 城市字典项: only the element type of DicCityWrapper's list; no code reads a field of it.
 */
public class DicCity {
}
