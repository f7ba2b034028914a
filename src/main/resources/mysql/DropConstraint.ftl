<#list links as link>
ALTER TABLE ${table.MX_BIANH} DROP FOREIGN KEY ${link.MXYS_BIANH};
</#list>
