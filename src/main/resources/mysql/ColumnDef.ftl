<#-- 公共：文本转 SQL 字符串内容（语句以 ; 分隔，文本中的 ; 换为 ,）、字段类型、字段定义 -->
<#function q s><#return (s!"")?string?replace("\\", "\\\\")?replace("'", "''")?replace(";", ",")></#function>
<#function coltype col>
<#local t = dataTypes[col.MXZD_ZIDLX]!col.MXZD_ZIDLX>
<#if col.MXZD_ZIDLX == "STRING(X)"><#local t = t?replace("x", (col.MXZD_ZIDCD!255)?c)>
<#elseif col.MXZD_ZIDLX == "FLOAT(X)"><#local t = t?replace("x", (col.MXZD_XIAOSJD!2)?c)></#if>
<#return t>
</#function>
<#macro coldef col>${col.MXZD_BIANH} ${coltype(col)}<#if (col.MXZD_YUNXWK!1) == 0 || col.MXZD_BIANH == (table.MX_ZHUJZD!"")> NOT NULL</#if><#if col.MXZD_MORZ?has_content><#if col.MXZD_MORZ?upper_case?starts_with("CURRENT_")> DEFAULT ${col.MXZD_MORZ}<#else> DEFAULT '${q(col.MXZD_MORZ)}'</#if></#if> COMMENT '${q(col.MXZD_MINGC)}'</#macro>
