<#include "ColumnDef.ftl">
<#list columns as col>
ALTER TABLE ${table.MX_BIANH} ADD COLUMN <@coldef col/>;
</#list>
