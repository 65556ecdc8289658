/*
 * Reply type used by batch uploads: a ProviderResult that also carries the local File it belongs
 * to.
 */
package com.lanratra.android.common.smarthttp;

import com.lanratra.android.common.response.impl.ProviderResult;

import java.io.File;

public interface IResultBatch extends ProviderResult {

    File file();

    void file(File file);

}
