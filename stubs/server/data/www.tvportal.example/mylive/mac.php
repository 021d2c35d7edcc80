{"code":0,"checkcode":"8391"}
