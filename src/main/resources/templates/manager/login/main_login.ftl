<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>登录</title>
</head>
<body>
<h2>后台管理登录</h2>
<#if RequestParameters.error??><p id="error" style="color:red">账号或密码错误</p></#if>
<form method="post">
	<input type="hidden" name="orgid" value="${orgid!}">
	<p>账号 <input name="username" autofocus></p>
	<p>密码 <input name="password" type="password"></p>
	<p><button type="submit">登录</button></p>
</form>
</body>
</html>
