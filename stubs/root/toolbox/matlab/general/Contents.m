% General purpose commands.
% Version 7.14 (R2012a) 13-Aug-2011
