<#include "ColumnDef.ftl">
<#if table.MX_BIANH != newtable.MX_BIANH>
ALTER TABLE ${table.MX_BIANH} RENAME TO ${newtable.MX_BIANH};
</#if>
<#if (table.MX_MINGC!"") != (newtable.MX_MINGC!"")>
ALTER TABLE ${newtable.MX_BIANH} COMMENT = '${q(newtable.MX_MINGC)}';
</#if>
