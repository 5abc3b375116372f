/*
 * Stand-in (stubs/) for the WebSphere PMI API: the configuration of one PMI module, the data info of
 * each of its statistics by id.
 */
package com.ibm.websphere.pmi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PmiModuleConfig implements Serializable {

    private final Map<Integer, PmiDataInfo> dataInfos = new HashMap<Integer, PmiDataInfo>();

    public PmiModuleConfig(PmiDataInfo... dataInfos) {
        for (PmiDataInfo dataInfo : dataInfos) {
            this.dataInfos.put(dataInfo.getId(), dataInfo);
        }
    }

    public PmiDataInfo getDataInfo(int id) {
        return dataInfos.get(id);
    }
}
