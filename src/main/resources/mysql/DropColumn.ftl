<#list columns as col>
ALTER TABLE ${table.MX_BIANH} DROP COLUMN ${col.MXZD_BIANH};
</#list>
