<#include "ColumnDef.ftl">
ALTER TABLE ${table.MX_BIANH} MODIFY COLUMN <@coldef newColumn/>;
