<#-- 预览：以传入的表单 JSON（coreModelDesign）运行动态表单页面 -->
<#include "/manager/coremodelshow/main_coremodelshow.ftl">
