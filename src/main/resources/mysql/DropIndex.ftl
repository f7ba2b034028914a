<#list indexs as index>
DROP INDEX ${index.MXSY_BIANH} ON ${table.MX_BIANH};
</#list>
