<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>报表</title>
</head>
<body>
<p>${exceptionInfo!}</p>
</body>
</html>
