/*
 * Holds a list of DicCity entries through a getter and a setter, storing the reference as given.
 */
package com.sysavio.echarger.entity.system;

import java.util.List;

public class DicCityWrapper {

    private List<DicCity> list;

    public List<DicCity> getList() {
        return list;
    }

    public void setList(List<DicCity> list) {
        this.list = list;
    }
}
