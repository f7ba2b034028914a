/*
 * Declares a single query, findDaib, returning rows as string-keyed maps.
 */
package com.ralmedex.manager.service;

import java.util.List;
import java.util.Map;

public interface CoreMessageService {

    List<Map<String, Object>> findDaib();

}
