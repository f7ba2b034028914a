/*
 * Drains one input stream on its own thread and logs the whole text once, tagged with the given
 * type. A null charset defaults to gb2312 on Windows and to UTF-8 elsewhere.
 */
package com.ralmedex.manager.service.impl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.commons.codec.Charsets;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class OutputProcessor extends Thread {
    private static final Logger logger = LoggerFactory.getLogger(OutputProcessor.class);
    private String type;
    private InputStream input;
    private Charset charset;

    public OutputProcessor(InputStream input, String type, Charset charset) {
        this.input = input;
        this.type = type;
        this.charset = charset;
        if (null == this.charset) {
            if (SystemUtils.IS_OS_WINDOWS) {
                this.charset = Charset.forName("gb2312");
            } else {
                this.charset = Charsets.UTF_8;
            }
        }
    }

    @Override
    public void run() {
        try {
            InputStreamReader reader = new InputStreamReader(input, charset);
            BufferedReader br = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            String line = null;
            // Lines are joined with no separator, so "a\nb" is logged as "ab".
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            logger.info("{}类型返回值：{}", type, builder.toString());
        } catch (Exception e) {
            // Read failures are logged with the type and are not rethrown, so the thread simply
            // ends.
            logger.error("读取{}类型返回值发生异常：", type, e);
        }
    }
}
