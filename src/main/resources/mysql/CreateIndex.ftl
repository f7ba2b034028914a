<#list indexs as index>
CREATE <#if (index.MXSY_SHIFWY!0) == 1>UNIQUE </#if>INDEX ${index.MXSY_BIANH} ON ${table.MX_BIANH} (${index.MXSY_ZIDLB});
</#list>
